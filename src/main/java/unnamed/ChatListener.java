package unnamed;

public interface ChatListener {
    void onMessage(ChatMessage message);
}
