/*
 * A packet with no data, whose text is always null.
 */
package unnamed;

/**
 * 空数据内容
 */
final class EmptyResult extends IqPacket {

    @Override
    public String getText() {
        return null;
    }
}
