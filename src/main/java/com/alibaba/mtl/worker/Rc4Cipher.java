/*
 * Encrypts or decrypts bytes with RC4: a 256-entry permutation is built from the key, then a
 * keystream drawn from it is XORed over the data. Each call starts from a fresh state, so the same
 * key and call both encrypt and decrypt.
 */
package com.alibaba.mtl.worker;

public class Rc4Cipher {
	/**
	 * Holds the permutation plus the two stream indices; applyKeystream writes the indices back
	 * after each run.
	 */
	private static class Rc4State {
		public int[] sBox;
		public int iIndex;
		public int jIndex;
		
		public Rc4State() {
			sBox = new int[256];
		}
	}
	
	/**
	 * 加解密方法(结果不需要Base64编码)
	 * @param data	要加密/解密的数据
	 * @param key	用于加密的key
	 * @return		加密/解密之后的结果
	 */
	public static byte[] crypt(byte[] data, String key) {
		if (data == null || key == null) {
			return null;
		}
		
		// An empty key makes key.charAt(0) throw inside the key schedule, which then returns null,
		// so crypt returns null as well.
		Rc4State keyState = initKeyState(key);
		if (keyState != null) {
			return applyKeystream(data, keyState);
		} else {
			return null;
		}
	}
	
	private static Rc4State initKeyState(String key) {
		Rc4State keyState = null;
		if (key != null) {
			keyState = new Rc4State();
			for(int i = 0; i<256; ++i) {
				keyState.sBox[i] = i;
			}
			
			keyState.iIndex = 0;
			keyState.jIndex = 0;
			
			int i = 0, j = 0, keyIndex = 0;
			
			try {
				for(int sBoxIndex = 0; sBoxIndex < 256; ++sBoxIndex) {
					// A char's value may exceed 255, but all terms are non-negative, so % 256
					// keeps j within 0..255.
					j = (j + keyState.sBox[i] + (int) key.charAt(keyIndex)) % 256;
					
					int k = keyState.sBox[i];
					keyState.sBox[i] = keyState.sBox[j];
					keyState.sBox[j] = k;
					
					// Cycles through the key; a 3-char key feeds chars 0,1,2,0,1,... across the
					// 256 steps.
					keyIndex = (keyIndex + 1) % key.length();
					++i;
				}
				
			} catch (Exception e) {
				keyState = null;
			}
		}
		
		return keyState;
	}
	
	private static byte[] applyKeystream(byte[] data, Rc4State keyState) {
		byte[] result = null;
		
		if (data != null && keyState != null) {
			int i = keyState.iIndex;
			int j = keyState.jIndex;
			for(int ii = 0; ii < data.length; ++ii) {
				i = (i + 1) % 256;
				j = (j + keyState.sBox[i]) % 256;
				
				int k = keyState.sBox[i];
				keyState.sBox[i] = keyState.sBox[j];
				keyState.sBox[j] = k;
				k = (keyState.sBox[i] + keyState.sBox[j]) % 256;
				
				// Overwrites the caller's array in place, so the returned array is the same object
				// as data.
				data[ii] ^= keyState.sBox[k];
			}
			keyState.iIndex = i;
			keyState.jIndex = j;
			
			result = data;
		}
		
		return result;
	}
}
