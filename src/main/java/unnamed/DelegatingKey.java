package unnamed;

public final class DelegatingKey extends ek0 {
    public final f6 owner;

    public DelegatingKey(f6 owner) {
        this.owner = owner;
    }

    @Override
    public final zj0 e() {
        return this.owner.a;
    }

    /**
     * Equality is by identity, while the hash follows owner.a; e() also reads owner.a on every
     * call.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final void f(zj0 node) {
        // The node always comes from the owner, so there is nothing to update.
    }

    @Override
    public final int hashCode() {
        return this.owner.a.hashCode();
    }
}
