/*
 * Carries a villager id, a tier number and a nonce. They are encoded in declaration order as two
 * VarInts and a fixed eight-byte long, and decoded in the same order.
 */
package com.ellelia.villagerreroll.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record SelectTierPayload(int villagerId, int tier, long nonce) implements CustomPacketPayload {
    public static final Identifier PACKET_ID = Identifier
        .fromNamespaceAndPath("villagerconfig_tier_reroll", "select_tier");
    public static final Type<@NotNull SelectTierPayload> ID = new Type<>(PACKET_ID);
    public static final StreamCodec<@NotNull RegistryFriendlyByteBuf, @NotNull SelectTierPayload> CODEC =
        StreamCodec.of(SelectTierPayload::write, SelectTierPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, SelectTierPayload payload) {
        buffer.writeVarInt(payload.villagerId);
        // A negative tier still round-trips, but VarInt spends five bytes on it; for example, -1
        // encodes as five bytes while 3 takes one.
        buffer.writeVarInt(payload.tier);
        buffer.writeLong(payload.nonce);
    }

    private static SelectTierPayload read(RegistryFriendlyByteBuf buffer) {
        return new SelectTierPayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readLong());
    }

    @Override
    public Type<? extends @NotNull CustomPacketPayload> type() {
        return ID;
    }
}
