package unnamed;

/**
 * Variant alphabet using '-' and '_' for values 62 and 63. '*' is marked -2 in the decode table.
 */
public final class Base64Alphabet extends Base64Coder{
    private static char[] ALPHABET;
    private static int[] DECODE_TABLE;
    public Base64Alphabet() {
        char62 = '-';
        char63 = '_';
        specialChar = '*';
        // The tables are static, shared by all instances, and built by the first instance that
        // finds them null.
        if (Base64Alphabet.ALPHABET == null) {
            Base64Alphabet.ALPHABET = new char[64];
            Base64Alphabet.DECODE_TABLE = new int[256];
            for (int i = 0; i <= 25; ++i) {
                Base64Alphabet.ALPHABET[i] = (char)(i + 65);
            }
            for (int i = 0; i <= 25; ++i) {
                Base64Alphabet.ALPHABET[i + 26] = (char)(i + 97);
            }
            for (int i = 0; i <= 9; ++i) {
                Base64Alphabet.ALPHABET[i + 52] = (char)(i + 48);
            }
            Base64Alphabet.ALPHABET[62] = this.char62;
            Base64Alphabet.ALPHABET[63] = this.char63;
            // -1 marks bytes outside the alphabet. Afterwards DECODE_TABLE['a'] is 26 and
            // DECODE_TABLE['-'] is 62.
            for (int i = 0; i < 256; ++i) {
                Base64Alphabet.DECODE_TABLE[i] = -1;
            }
            for (int i = 0; i < 64; ++i) {
                Base64Alphabet.DECODE_TABLE[Base64Alphabet.ALPHABET[i]] = i;
            }
            Base64Alphabet.DECODE_TABLE[this.specialChar] = -2;
        }
        this.alphabet = Base64Alphabet.ALPHABET;
        this.decodeTable = Base64Alphabet.DECODE_TABLE;
    }
}
