package unnamed;

public final class TypedRequest extends AddressAttribute {
    public TypedRequest() {
        super('\u0004');          
    }
}
