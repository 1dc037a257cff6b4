package unnamed;

/**
 * Settings a roster entry was created under.
 */
class Options {
}
