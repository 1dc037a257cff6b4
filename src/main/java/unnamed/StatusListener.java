package unnamed;

public interface StatusListener {
    void onPresenceChanged(PresencePacket packet);
}
