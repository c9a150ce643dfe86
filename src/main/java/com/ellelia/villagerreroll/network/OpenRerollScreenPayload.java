/*
 * Packs eight values for opening the reroll screen into one payload. The codec writes them in
 * declaration order: a long, three VarInts, a boolean, a string, a VarInt array and a final
 * boolean. The read side decodes them in exactly that sequence, so any change to fields must be
 * made in both methods at the same position.
 */
package com.ellelia.villagerreroll.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record OpenRerollScreenPayload(
    long nonce,
    int villagerId,
    int unlockedTiers,
    int availablePaymentItems,
    boolean creative,
    String paymentItemId,
    int[] tierCosts,
    boolean returnToTradeScreen
) implements CustomPacketPayload {
    public static final Identifier PACKET_ID = Identifier
        .fromNamespaceAndPath("villagerconfig_tier_reroll", "open_reroll_screen");
    public static final Type<@NotNull OpenRerollScreenPayload> ID = new Type<>(PACKET_ID);

    public static final StreamCodec<@NotNull RegistryFriendlyByteBuf, @NotNull OpenRerollScreenPayload> CODEC =
        StreamCodec.of(OpenRerollScreenPayload::write, OpenRerollScreenPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, OpenRerollScreenPayload payload) {
        buffer.writeLong(payload.nonce);
        buffer.writeVarInt(payload.villagerId);
        buffer.writeVarInt(payload.unlockedTiers);
        buffer.writeVarInt(payload.availablePaymentItems);
        buffer.writeBoolean(payload.creative);
        // writeUtf uses the default limit of 32767 characters and throws when writing a longer id.
        buffer.writeUtf(payload.paymentItemId);
        // The array is prefixed with its length. The decoder below accepts at most five entries,
        // so senders must keep tierCosts to five or fewer, or reading throws.
        buffer.writeVarIntArray(payload.tierCosts);
        buffer.writeBoolean(payload.returnToTradeScreen);
    }

    private static OpenRerollScreenPayload read(RegistryFriendlyByteBuf buffer) {
        return new OpenRerollScreenPayload(
            buffer.readLong(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readBoolean(),
            buffer.readUtf(),
            buffer.readVarIntArray(5),
            buffer.readBoolean()
        );
    }

    @Override
    public Type<? extends @NotNull CustomPacketPayload> type() {
        return ID;
    }
}
