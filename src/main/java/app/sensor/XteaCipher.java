/*
 * Encrypts a byte array using 32 TEA-style rounds on 8-byte blocks under a 128-bit key. The
 * constructor turns the key into four little-endian ints. encrypt sizes an int array with one
 * leading length word plus two words per started 8-byte block, and packWords fills it big-endian
 * from word 1. encipherBlocks then scrambles each word pair after the length word, and unpackBytes
 * writes every word back out big-endian, the length word included.
 */
package app.sensor;

/**
 * A TEA-style block cipher working on 8 byte blocks with a 128 bit key.
 */
public class XteaCipher
{
    public static final byte []defaultKey = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                                        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Hex utility
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two uppercase hex digits; for example 0xA3 is masked to 163, 163 >>> 4 =
     * 10 gives 'A' and 163 & 0x0F = 3 gives '3'.
     */
    public static String toHex(byte[] bytes)
    {
        char[] chars = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            int value = bytes[i] & 0xff;
            chars[2 * i] = hexDigits[value >>> 4];
            chars[2 * i + 1] = hexDigits[value & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Key words
     */
    private int[] keyWords = new int[4];   // 128 bits

    /**
     * Constructs the cipher
     * @param key Must be minimum of 16 bytes (128 bits).
     */
    public XteaCipher(byte[] key)
    {
        if (key == null)
        {
            throw new RuntimeException("Invalid key: Key was null");
        }
        if (key.length < 16)
        {
            throw new RuntimeException("Invalid key: Length was less than 16 bytes");
        }

        // Reads the first 16 bytes as four little-endian words and ignores any bytes after them;
        // bytes 01 02 03 04 give the word 0x04030201.
        int i = 0;
        int k = 0;
        int word = 0;
        while (k < keyWords.length)
        {
            word = ((int)key[i++]) & 0xff;
            word |= (((int)key[i++]) & 0xff) << 8;
            word |= (((int)key[i++]) & 0xff) << 16;
            word |= (((int)key[i++]) & 0xff) << 24;
            keyWords[k++] = word;
        }
    }

    /**
     * Starts at index 1 so word 0, the clear length, is never enciphered; because encrypt always
     * makes an odd word count, i + 1 stays in range.
     */
    private void encipherBlocks(int[] blocks)
    {
        // 2 words = 8 byte block, so iterate by 2
        for (int i = 1; i < blocks.length; i += 2)
        {
            int v0, v1, sum, n;
            v0 = blocks[i];
            v1 = blocks[i + 1];
            int delta = 0x9E3779B9;
            sum = 0;
            n = 32;

            // Each of the 32 rounds adds the delta to sum first, then updates v0 from v1 and v1
            // from the new v0 using all four key words.
            while (n-- > 0)
            {
                sum += delta;
                v0 += ((((v1 << 4)) + keyWords[0]) ^ (v1 + sum) ^ (((v1 >>> 5)) + keyWords[1]));
                v1 += ((((v0 << 4)) + keyWords[2]) ^ (v0 + sum) ^ (((v0 >>> 5)) + keyWords[3]));
            }
            blocks[i] = v0;
            blocks[i + 1] = v1;
        }
    }

    /**
     * Packs bytes big-endian, four to a word, starting at startWord; bytes 0A 0B 0C 0D become
     * 0x0A0B0C0D.
     */
    private void packWords(byte[] inputBytes, int[] outputWords, int startWord)
    {
        int outputWord = startWord;
        int shift = 24;   // 3 bytes
        // The word ahead is cleared before bytes are ORed into it; the bounds checks stop an input
        // that fills the last word exactly from clearing a word past the end.
        if (outputWord < outputWords.length)
        {
            outputWords[outputWord] = 0;
        }

        // Pack bytes into clear text
        for (int i = 0; i < inputBytes.length; i++)
        {
            outputWords[outputWord] |= ((((int)inputBytes[i]) & 0xff) << shift);
            if (shift == 0)
            {
                outputWord++;
                if (outputWord < outputWords.length)
                {
                    outputWords[outputWord] = 0;
                }
                shift = 24;
            }
            else
            {
                shift -= 8;
            }
        }
    }

    /**
     * Reverses packWords: each word gives its bytes from the highest-order byte down, moving to
     * the next word after four.
     */
    private byte[] unpackBytes(int[] words, int startWord, int length)
    {
        byte[] output = new byte[length];
        int index = 0;
        int word = startWord;

        for (int i = 0; i < length; i++)
        {
            output[i] = (byte)((words[word] >> (24 - (index * 8))) & 0xff);
            index++;
            if (index == 4)
            {
                word++;
                index = 0;
            }
        }
        return output;
    }

    /**
     * Encrypts data into a new array whose first word holds the clear length.
     */
    public byte[] encrypt(byte[] bytes)
    {
        // Rounds up to whole 8-byte blocks, two words each, plus one length word: 5 bytes give 1
        // block, 2 words, 3 words in all, 12 output bytes.
        int outLength = (bytes.length / 8) + (bytes.length % 8 == 0 ? 0 : 1);
        outLength *= 2;
        outLength++;
        int[] words = new int[outLength];
        int firstWord = 0;
        // The length word lets the padding zeros in the last block be told apart from real data.
        words[firstWord] = bytes.length;

        // Pack clear bytes after first item showing the number of bytes
        packWords(bytes, words, 1);

        // Process data blocks
        encipherBlocks(words);

        // Unpack words into bytes
        return unpackBytes(words, 0, 4 * words.length);
    }
}
