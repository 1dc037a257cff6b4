package unnamed;

/**
 * One thread row of the talk list, read from the threads table by MessageStore.
 */
public class Conversation {
	public String threadId, count, unreadCount, date, room;
}
