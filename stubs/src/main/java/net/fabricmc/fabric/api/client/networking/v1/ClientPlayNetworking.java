// Stand-in of Fabric API's ClientPlayNetworking: client receivers, and payloads sent to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import host.Connection;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Maps payload type ids to client handlers, and send encodes with the serverbound codec for
 * Connection.toServer.
 */
public final class ClientPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(CustomPacketPayload payload) {
		Supplier<CustomPacketPayload> packet = PayloadTypeRegistry.serverboundPlay().write(payload);
		Connection.toServer(() -> ServerPlayNetworking.receive(Connection.player(), packet.get()));
	}

	/** Called by the connection when a payload from the server arrives. */
	@SuppressWarnings("unchecked")
	public static void receive(CustomPacketPayload payload) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
		if (handler == null) {
			throw new IllegalStateException("No client receiver for payload type " + payload.type().id());
		}
		handler.receive(payload, new Context(Minecraft.getInstance()));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Holds only the client, while Fabric API's Context also gives the player and a response
	 * sender.
	 */
	public record Context(Minecraft client) {
	}
}
