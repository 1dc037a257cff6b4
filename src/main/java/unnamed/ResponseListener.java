/*
 * A callback that receives each result packet through onPacket.
 */
package unnamed;

/**
 * 结果监听
 */
public interface ResponseListener {
	public void onPacket(ChatPacket packet);
}
