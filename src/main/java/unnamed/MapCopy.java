/*
 * Builds a KeyedValues that holds all of a source's entries, added through putAll.
 */
package unnamed;

public final class MapCopy extends KeyedValues {
   public MapCopy(KeyedValues source) {
      super();
      this.entries.putAll(source.entries);
   }
}
