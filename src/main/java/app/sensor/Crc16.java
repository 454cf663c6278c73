/*
 * Computes a 16-bit CRC over a slice of a byte array, feeding each byte most significant bit first
 * into a shift register that starts at 0xFFFF.
 */
package app.sensor;

/**
 * Computes a CRC-16 (polynomial 0x1021, initial value 0xFFFF, no reflection)
 * over a range of a byte array.
 */
public class Crc16
{
    public static int crc16(byte[] buffer, int offset, int length)
    {
        // Returns 0 instead of throwing for a null buffer, an offset outside the array (which
        // includes any empty array) or a slice that runs past the end.
        if (buffer == null || offset < 0
            || offset > buffer.length - 1 || offset + length > buffer.length)
        {
            return 0;
        }
        int crc = 0xffff;
        int polynomial = 0x1021;   // 0001 0000 0010 0001  (0, 5, 12)

        for (int i = 0, j = offset; i < length; i++, j++)
        {
            byte b = buffer[j];
            for (int k = 0; k < 8; k++)
            {
                // Bits are taken most significant first, k = 0 giving bit 7.
                boolean bit = ((b   >> (7 - k) & 1) == 1);
                boolean c15 = ((crc >> 15    & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit)
                {
                    crc ^= polynomial;
                }
            }
            // The shifts let bits above 15 build up, so the value is trimmed back to 16 bits once
            // per byte.
            crc &= 0xffff;
        }

        return crc;
    }
}
