package unnamed;

/**
 * One name=value directive of a DIGEST-MD5 challenge or response.
 */
class DigestDirective {
    private final String name;
    private final String value;

    DigestDirective(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
