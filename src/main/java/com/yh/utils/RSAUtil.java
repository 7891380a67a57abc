/*
 * Performs RSA with no padding, using keys rebuilt from hex strings of a modulus and an exponent.
 * Encrypt cuts the input into chunks of 126 bytes and places each chunk after two zero bytes in a
 * 128-byte block, which it encrypts separately. Decrypt reverses this block by block and drops the
 * two leading zero bytes. GenerateKey returns the modulus and exponents as hex under "mod", "pub"
 * and "pri", the form the String overloads of getPublicKey and getPrivateKey accept.
 */
package com.yh.utils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RSAUtil {
	public static final String	RSA_ENCODE_MODE			= "RSA/ECB/NoPadding";
	public static final String	RSA_DECODE_MODE			= "RSA/ECB/NoPadding";
	/**
	 * The two zero bytes at the start of each block keep the block's value below a 128-byte
	 * modulus, and Decrypt uses them to recognise and strip the prefix.
	 */
	public static final int 	LEN_RSA_OFFSET 			= 2;		// 填充长度
	/**
	 * Block size in bytes, matching a 1024-bit modulus, since unpadded RSA output is as long as
	 * the modulus.
	 */
	public static final int 	LEN_RSA					= 128;		// 加密时字节长度
	public static final String	KEY_PRI			 		= "pri";
	public static final String KEY_PUB				 	= "pub";
	public static final String KEY_MOD				 	= "mod";
	
	/**
	 * The bytes are read as text of hex digits, not as a raw big-endian number. Empty input or a
	 * rejected key spec gives null, while non-hex text throws NumberFormatException, which is not
	 * caught here.
	 */
	public static PublicKey getPublicKey(byte[] modstr, byte[] pubstr){
		PublicKey publicKey = null;
		if(modstr != null && pubstr != null && modstr.length > 0 && pubstr.length > 0){
			try {
				BigInteger mod = new BigInteger(new String(modstr),16);
				BigInteger exp = new BigInteger(new String(pubstr),16);
				RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(mod,exp);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				publicKey = keyFactory.generatePublic(publicKeySpec);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {		
				e.printStackTrace();
			} 
		}
		return publicKey;
	}
	
	/**
	 * The same as the byte-array form, but it takes the hex text directly.
	 */
	public static PublicKey getPublicKey(String keyMoudle, String keyExponent){
		PublicKey publicKey = null;
		if(keyMoudle != null && keyExponent != null && keyMoudle.length() > 0 && keyExponent.length() > 0){
			try {
				BigInteger mod = new BigInteger(keyMoudle,16);
				BigInteger exp = new BigInteger(keyExponent,16);
				RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(mod,exp);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				publicKey = keyFactory.generatePublic(publicKeySpec);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {		
				e.printStackTrace();
			} 
		}
		return publicKey;
	}

	/**
	 * The same rules as getPublicKey, but the result is a private key built from the modulus and
	 * private exponent.
	 */
	public static PrivateKey getPrivateKey(byte[] modstr, byte[] pristr){
		PrivateKey privateKey = null;
		if(modstr != null && pristr != null && modstr.length > 0 && pristr.length > 0){
			try {
			BigInteger mod = new BigInteger(new String(modstr),16);
			BigInteger exp = new BigInteger(new String(pristr),16);
			RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(mod,exp);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privateKey = keyFactory.generatePrivate(privateKeySpec);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {		
				e.printStackTrace();
			} 
		}
		return privateKey;
	}
	
	public static PrivateKey getPrivateKey(String keyMoudle, String keyExponent){
		PrivateKey privateKey = null;
		if(keyMoudle != null && keyExponent != null && keyMoudle.length() > 0 && keyExponent.length() > 0){
			try {
				BigInteger mod = new BigInteger(keyMoudle,16);
				BigInteger exp = new BigInteger(keyExponent,16);
				RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(mod,exp);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				privateKey = keyFactory.generatePrivate(privateKeySpec);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {		
				e.printStackTrace();
			} 
		}
		return privateKey;
	}

	/**
	 * The String overloads build a public key from hex; if that yields null, Encrypt returns null.
	 */
	public static byte[] Encrypt(byte[] bufs,String strModulus,String strKey){
		return Encrypt(bufs,0,bufs.length,strModulus,strKey);
	}
	
	public static byte[] Encrypt(byte[] bufs,int offset,int length,String strModulus,String strKey){
		return Encrypt(bufs, offset, length, getPublicKey(strModulus, strKey));
	}
	
	public static byte[] Encrypt(byte[] bufs,Key key){
		return Encrypt(bufs,0,bufs.length,key);
	}

	/**
	 * Example: length 300 gives ceil(300/126) = 3 blocks and 384 output bytes. The chunks start at
	 * offset+0, offset+126 and offset+252, and the last one copies min(300-252, 126) = 48 bytes,
	 * leaving the rest of its block zero.
	 */
	public static byte[] Encrypt(byte[] bufs,int offset,int length,Key key){
		byte[] enBytes = null;
		if(key != null){
			try {
				// A length of 0 gives a count of 0, so the result is an empty array rather than
				// null.
				int COUNT = getRSAOffsetCount(length,LEN_RSA);
				enBytes = new byte[COUNT * LEN_RSA];
				java.util.Arrays.fill(enBytes, (byte)0);
				for(int i=0;i<COUNT;i++){
					byte[] tmp = new byte[LEN_RSA];
					Arrays.fill(tmp, (byte)0);
					int start_offset = offset + i * (LEN_RSA - LEN_RSA_OFFSET);
					// The chunk lands at index LEN_RSA_OFFSET, leaving bytes 0 and 1 zero.
					System.arraycopy(bufs, start_offset, tmp, LEN_RSA_OFFSET, Math.min(offset + length - start_offset, LEN_RSA - LEN_RSA_OFFSET));
					// A new Cipher is created and initialised for each block.
					Cipher cipher = Cipher.getInstance(RSA_ENCODE_MODE);
					cipher.init(Cipher.ENCRYPT_MODE, key);
					tmp = cipher.doFinal(tmp,0,LEN_RSA);
					System.arraycopy(tmp, 0, enBytes, i * LEN_RSA, tmp.length);
				}
		  } catch (NoSuchAlgorithmException e1) {
			  // Any failure discards all blocks done so far, so callers get null, never partial
			  // output.
			  enBytes = null;
		    e1.printStackTrace();
		  } catch (NoSuchPaddingException e2) {
			  enBytes = null;
		    e2.printStackTrace();
		  } catch (InvalidKeyException e3) {
			  enBytes = null;
		    e3.printStackTrace();
		  } catch (Exception e) {
			  enBytes = null;
			  e.printStackTrace();
		  }
		}
		return enBytes;
	}

	public static byte[] Decrypt(byte[] bufs,String strModulus,String strKey){
		return Decrypt(bufs,0,bufs.length,strModulus,strKey);
	}
	
	public static byte[] Decrypt(byte[] bufs,int offset,int length,String strModulus,String strKey){
		return Decrypt(bufs, offset, length, getPrivateKey(strModulus, strKey));
	}

	public static byte[] Decrypt(byte[] bufs,Key key){
		return Decrypt(bufs,0,bufs.length,key);
	}

	/**
	 * length must be a whole multiple of LEN_RSA. For example, 384 gives 3 blocks; 300 gives 2
	 * blocks, and then the copy below overruns data, so the method returns null.
	 */
	public static byte[] Decrypt(byte[] bufs,int offset,int length,Key key){
		byte[] deBytes = null;
		if(key != null){
			try {
				int COUNT = getRSACount(length,LEN_RSA);
				byte[] data = new byte[COUNT * LEN_RSA];
				java.util.Arrays.fill(data, (byte)0);
				System.arraycopy(bufs, offset, data, 0, length);
				// The output buffer keeps the full COUNT * LEN_RSA size. When prefixes are
				// stripped, its unused tail stays zero, so 3 blocks yield the plaintext followed
				// by zero bytes, 384 bytes in all.
				ByteBuffer bb = ByteBuffer.wrap(new byte[COUNT * LEN_RSA]);
				bb.position(0);
				for(int i=0;i<COUNT;i++){
					Cipher cipher = Cipher.getInstance(RSA_DECODE_MODE);
					cipher.init(Cipher.DECRYPT_MODE, key);
					byte[] tmp = cipher.doFinal(data, i * LEN_RSA, LEN_RSA);
					if(tmp.length >= LEN_RSA_OFFSET){
						// The first two bytes are dropped only when both are zero, as Encrypt
						// writes them; otherwise the whole decrypted block is kept.
						if(tmp[0] == 0 && tmp[1] == 0){
							bb.put(tmp,LEN_RSA_OFFSET,tmp.length - LEN_RSA_OFFSET);
						}else{
							bb.put(tmp);
						}
					}
				}
				// The whole capacity is copied, including any zero tail left after stripping.
				deBytes = new byte[bb.capacity()];
				bb.position(0);
				bb.get(deBytes);
			} catch (NoSuchAlgorithmException e1) {
				deBytes = null;
				e1.printStackTrace();
			} catch (NoSuchPaddingException e2) {
				deBytes = null;
				e2.printStackTrace();
			} catch (InvalidKeyException e3) {
				deBytes = null;
				e3.printStackTrace();
			} catch (Exception e) {
				deBytes = null;
				e.printStackTrace();
			}

		}
		return deBytes;
	}
	
	private static int getRSACount(int len,int baseLen){
		int count = 0;
		if(len > 0 && baseLen > 0){
			// The division is done on ints before Math.ceil, so the count is the number of whole
			// blocks: 384/128 gives 3.
			count = (int)Math.ceil(len/baseLen);
		}
		return count;
	}
	
	private static int getRSAOffsetCount(int len,int baseLen){
		int count = 0;
		if(len > 0 && baseLen > LEN_RSA_OFFSET){
			// Example: 126 bytes give 1 block, 127 give 2, and 0 gives 0.
			count = (int)Math.ceil(len/(double)(baseLen - LEN_RSA_OFFSET));	// 每块在偏移之后携带 baseLen - LEN_RSA_OFFSET 字节
		}
		return count;
	}
	
	/**
	 * pubKeyDef is the public exponent in hex. When it is empty, a random probable prime of
	 * keysize bits serves as the exponent.
	 */
	public static Map<String, String> GenerateKey(int keysize,String pubKeyDef){
		Map<String, String> map = new HashMap<String, String>();
		try{
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
			BigInteger pubbig ;
			if(pubKeyDef == null || pubKeyDef.length() == 0){
				pubbig = BigInteger.probablePrime(keysize, new SecureRandom());              
			}else{
				pubbig = new BigInteger(pubKeyDef,16);                           
			}
			RSAKeyGenParameterSpec ss = new RSAKeyGenParameterSpec(keysize, pubbig); 
			keyPairGen.initialize(ss);
			KeyPair keyPair = keyPairGen.generateKeyPair();
			RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
			RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

			String PUB_KEY = publicKey.getPublicExponent().toString(16);
			String PRI_KEY = privateKey.getPrivateExponent().toString(16);
			String MOD_KEY = publicKey.getModulus().toString(16);
			if(PUB_KEY != null && PRI_KEY != null && MOD_KEY != null){
				map.put(KEY_PUB, PUB_KEY);
				map.put(KEY_PRI, PRI_KEY);
				map.put(KEY_MOD, MOD_KEY);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Any failure leaves fewer than three entries, so the caller gets null instead of an
			// incomplete map; this assignment runs before the return below reads map.
			if(map.size() < 3){
				map = null;
			}
		}
		
		return map;
	}
}
