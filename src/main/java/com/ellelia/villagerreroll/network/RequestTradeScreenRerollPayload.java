/*
 * Defines the request that both the merchant screen button and the keybind handler send to the
 * server. It carries only the open menu's container id.
 */
package com.ellelia.villagerreroll.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record RequestTradeScreenRerollPayload(int containerId) implements CustomPacketPayload {
    public static final Identifier PACKET_ID = Identifier
        .fromNamespaceAndPath("villagerconfig_tier_reroll", "request_trade_screen_reroll");
    public static final Type<@NotNull RequestTradeScreenRerollPayload> ID = new Type<>(PACKET_ID);

    public static final StreamCodec<@NotNull RegistryFriendlyByteBuf, @NotNull RequestTradeScreenRerollPayload> CODEC =
        StreamCodec.of(RequestTradeScreenRerollPayload::write, RequestTradeScreenRerollPayload::read);

    private static void write(RegistryFriendlyByteBuf buffer, RequestTradeScreenRerollPayload payload) {
        // VarInt takes one byte for values from 0 to 127 and more bytes for larger values, so
        // small container ids stay compact.
        buffer.writeVarInt(payload.containerId);
    }

    private static RequestTradeScreenRerollPayload read(RegistryFriendlyByteBuf buffer) {
        return new RequestTradeScreenRerollPayload(buffer.readVarInt());
    }

    @Override
    public Type<? extends @NotNull CustomPacketPayload> type() {
        return ID;
    }
}
