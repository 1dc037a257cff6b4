package unnamed;

/**
 * An element that writes itself as XML.
 */
public interface ContactRecord {
    String toXml();
}
