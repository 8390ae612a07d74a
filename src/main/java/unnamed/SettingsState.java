/*
 * A ps subclass adding one mutable os field, state.
 */
package unnamed;

public final class SettingsState extends ps {
    public os state;
}
