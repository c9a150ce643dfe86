/*
 * Defines a payload that carries a villager id and a nonce. Its codec writes the id as a VarInt,
 * then the nonce as a fixed eight-byte long. PACKET_ID names the channel, and ID is the type key
 * under which both sides register the codec.
 */
package com.ellelia.villagerreroll.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record CloseRerollScreenPayload(int villagerId, long nonce) implements CustomPacketPayload {
    public static final Identifier PACKET_ID = Identifier
        .fromNamespaceAndPath("villagerconfig_tier_reroll", "close_reroll_screen");
    public static final Type<@NotNull CloseRerollScreenPayload> ID = new Type<>(PACKET_ID);
    public static final StreamCodec<@NotNull RegistryFriendlyByteBuf, @NotNull CloseRerollScreenPayload> CODEC =
        StreamCodec.of(CloseRerollScreenPayload::write, CloseRerollScreenPayload::read);

    /**
     * Write order must match the constructor order in read; if the two fields were swapped, each
     * side would misread both values.
     */
    private static void write(RegistryFriendlyByteBuf buffer, CloseRerollScreenPayload payload) {
        buffer.writeVarInt(payload.villagerId);
        buffer.writeLong(payload.nonce);
    }

    private static CloseRerollScreenPayload read(RegistryFriendlyByteBuf buffer) {
        return new CloseRerollScreenPayload(buffer.readVarInt(), buffer.readLong());
    }

    @Override
    public Type<? extends @NotNull CustomPacketPayload> type() {
        return ID;
    }
}
