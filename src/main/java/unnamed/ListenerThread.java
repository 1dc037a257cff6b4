/*
 * A thread whose run hands itself to its connection's callbackListeners.
 */
package unnamed;

/**
 * 监听数据
 */
class ListenerThread extends Thread {

	final Connection connection;

	ListenerThread(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		this.connection.callbackListeners(this);
	}
}
