/*
 * Composable modifier contract: test elements, fold over them, and chain, where appending the
 * empty modifier returns this unchanged.
 */
package unnamed;

public interface ChainableModifier {
    boolean any(Transformer predicate);

    Object fold(Action2 operation, Object initial);

    default ChainableModifier then(ChainableModifier other) {
        return other == EmptyModifier.INSTANCE ? this : new ModifierChain(this, other);
    }
}
