/*
 * Encrypts or decrypts one 64-bit block as a Feistel network over two 32-bit halves.
 */
package io.unico.sdk.capture;

/**
 * Feistel block cipher over two 32-bit halves with four key-dependent S-boxes.
 */
public class BlowfishCipher {
	
    public static void crypt(int v0, int v1, boolean encrypt, int rounds, int[] keys, int[][] sboxes, int[] output)
    {
    	// decryption runs the subkeys in reverse order
    	if (encrypt == false)
	    	reverseKey(keys);
	    
        int temp;
        
        for (int round = 0; round < rounds; round ++)
        {
            temp = v0 ^ keys[round];
            v0 = v1 ^ roundFunction(temp, sboxes);
            v1 = temp;
        }
    
        v0 ^= keys[keys.length - 2];
        v1 ^= keys[keys.length - 1];
            
        if (encrypt == false)
	    	reverseKey(keys);
    	
        // The halves are stored swapped.
        output[ 0 ] = v1;
        output[ 1 ] = v0;
    }
    
    private static void reverseKey(int[] keys)
    {
    	int temp;
    	for (int i = 0; i < keys.length / 2; i ++)
    	{
    		temp = keys[ i ];
    		keys [ i ] = keys[ keys.length - i - 1 ];
    		keys[ keys.length - i - 1 ] = temp;
    	}
    }
    
    private static int roundFunction(int x, int[][] sboxes)
    {    	
    	// By Java precedence this computes ((S0 + S1) ^ S2) + S3 over the four bytes of x.
    	return (sboxes[ 0 ][ ((x >>> 24) & 0xff) ] + sboxes[ 1 ][ ((x >>> 16) & 0xff) ] ^ sboxes[ 2 ][ ((x >>> 8) & 0xff) ]) + sboxes[ 3 ][ (x & 0xff) ];
    }
}
