package unnamed;

public final class TypedRequest extends EbmlBaseElement {
    public TypedRequest() {
        super('\u0004');          
    }
}
