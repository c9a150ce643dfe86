// Stand-in of Fabric API's ServerPlayNetworking: server receivers, and payloads sent to the client.
package net.fabricmc.fabric.api.networking.v1;

import host.Connection;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Maps payload ids to server handlers, and send encodes with the clientbound codec for
 * Connection.toClient.
 */
public final class ServerPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		Supplier<CustomPacketPayload> packet = PayloadTypeRegistry.clientboundPlay().write(payload);
		Connection.toClient(() -> ClientPlayNetworking.receive(packet.get()));
	}

	/** Called by the connection when a payload from the client arrives. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer player, CustomPacketPayload payload) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
		if (handler == null) {
			throw new IllegalStateException("No server receiver for payload type " + payload.type().id());
		}
		handler.receive(payload, new Context(player));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Holds only the player, unlike Fabric API's Context, which also gives the server and a
	 * response sender.
	 */
	public record Context(ServerPlayer player) {
	}
}
