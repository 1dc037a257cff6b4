package unnamed;

public interface PacketFilter {
    boolean accept(Packet packet);
}
