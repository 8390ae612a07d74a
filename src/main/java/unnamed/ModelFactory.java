/*
 * Creates Models from tile counts, an index map, buffers and a filter option; createDefault
 * delegates with null buffers.
 */
package unnamed;

import java.util.Map;

public interface ModelFactory extends ModelScope {
   Model create(
      int xTileNum, int yTileNum, Map highIndex, BufferSet pbBuffers, FilterOption filteringOption
   );

   default Model createDefault(
      int xTileNum, int yTileNum, Map highIndex, FilterOption filteringOption
   ) {
      return this.create(xTileNum, yTileNum, highIndex, null, filteringOption);
   }
}
