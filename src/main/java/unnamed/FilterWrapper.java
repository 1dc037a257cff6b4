package unnamed;

/**
 * Accepts what the wrapped filter accepts.
 */
public class FilterWrapper implements PacketFilter {
    private final PacketFilter filter;

    public FilterWrapper(PacketFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean accept(Packet packet) {
        return filter.accept(packet);
    }
}
