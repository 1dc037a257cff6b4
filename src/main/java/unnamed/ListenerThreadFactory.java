/*
 * Makes threads for listener work, named with the owning connection's id so each connection's
 * threads can be told apart.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * 处理不同connection的监听线程
 */
class ListenerThreadFactory implements ThreadFactory {

	final Connection connection;

	ListenerThreadFactory(Connection connection) {
		this.connection = connection;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "Smack Listener Processor (" + this.connection.owner.connectionId
				+ ")");
	}
}
