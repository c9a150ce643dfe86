/*
 * Wraps one text message in a payload. The message is written as UTF-8 behind a VarInt length
 * prefix and read back the same way.
 */
package com.ellelia.villagerreroll.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record RerollFeedbackPayload(String message) implements CustomPacketPayload {
    public static final Identifier PACKET_ID = Identifier
        .fromNamespaceAndPath("villagerconfig_tier_reroll", "reroll_feedback");
    public static final Type<@NotNull RerollFeedbackPayload> ID = new Type<>(PACKET_ID);
    public static final StreamCodec<@NotNull RegistryFriendlyByteBuf, @NotNull RerollFeedbackPayload> CODEC =
        StreamCodec.of(RerollFeedbackPayload::write, RerollFeedbackPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, RerollFeedbackPayload payload) {
        // Both sides use the default limit of 32767 characters, so a longer message throws here,
        // and decoding rejects a longer string.
        buffer.writeUtf(payload.message);
    }

    private static RerollFeedbackPayload read(RegistryFriendlyByteBuf buffer) {
        return new RerollFeedbackPayload(buffer.readUtf());
    }

    @Override
    public Type<? extends @NotNull CustomPacketPayload> type() {
        return ID;
    }
}
