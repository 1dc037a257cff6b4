package unnamed;

/**
 * Accepts the packets of one class (and its subclasses).
 */
public class PacketClassFilter implements PacketFilter {
    private final Class<?> packetClass;

    public PacketClassFilter(Class<?> packetClass) {
        this.packetClass = packetClass;
    }

    @Override
    public boolean accept(Packet packet) {
        return packetClass.isInstance(packet);
    }
}
