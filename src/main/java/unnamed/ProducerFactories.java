/*
 * Holds one shared factory built at class load, and creates a new ProducerImpl for each context
 * and options pair.
 */
package unnamed;

public abstract class ProducerFactories {
    public static final SharedFactory factory = new SharedFactory(new Factory((byte) 7), (byte) 0);

    public static final ChainableModifier createProducer(ProducerContext producerContext, ProducerOptions producerOptions) {
        return new ProducerImpl(producerContext, producerOptions);
    }
}
