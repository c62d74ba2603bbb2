package com.telvarix.kezhan.common;

/**
 * RC4加密算法
 */
public class RC4 {

	/*
	 * 保存密钥流（keystream）的数组
	 */
	private byte state[] = new byte[256];
	
	/*
	 * 调用rc4(byte[] input);时会使用改变此索引和下面的索引
	 */
	private int x, y;
	
	/**
	 * @param key	私钥
	 * @throws NullPointerException	当key为空时
	 */
	public RC4( byte[] key ) throws NullPointerException {
		
		if ( ( key == null ) || ( key.length == 0 ) )
			throw new NullPointerException();
		
		for( int i = 0; i < 256; i++ )
			state[i] = (byte) i;
			
		x = 0;
		y = 0;
		
		int index1 = 0;
		int index2 = 0;
			
		for( int i = 0; i < 256; i++ ) {
			index2 = ( (key[index1] & 0xff) + ( state[i] & 0xff ) + index2 ) & 0xff;
			
			byte tmp = state[i];
			
			state[i] = state[index2];
			
			state[index2] = tmp;
			
			index1 = (index1+1) % key.length;
		}
	}
	
	/**
	 * @param key	私钥
	 * @throws NullPointerException	当key为空时
	 */
	public RC4( String key ) throws NullPointerException {
		this( key.getBytes() );
	}
	
	/**
	 * @param input 需要进行RC4加密的字符串
	 * @return 经过RC4加密后的byte数组，若input为null则返回null
	 */
	public byte[] rc4( String input ) {
		return( input == null ) ? null : rc4( input.getBytes() );
	}
	
	/**
	 * @param data 需要进行RC4加密的byte数组，加密后的数据放在data里面
	 * @return 经过RC4加密后的byte数组
	 */
	public byte[] rc4Self( byte[] data ) {
		return rc4( data, data );
	}
	
	/**
	 * @param input 需要进行RC4加密的byte数组
	 * @return 经过RC4加密后的byte数组，若input为null则返回null
	 */
	public byte[] rc4( byte[] input ) {
		return rc4( input, null );
	}
	
	
	/**
	 * @param input 需要进行RC4加密的byte数组
	 * @param output 接收返回数据的byte数组，调用rc4( byte[] data, byte[] data )可以复用data
	 * @return 经过RC4加密后的byte数组，若input为null则返回null
	 */
	public byte[] rc4( byte[] input , byte[] output) {
		
		if ( input == null ) return null; 
		
		byte[] result = ( output == null ) ? new byte[input.length] : output;
		
		int xorIndex;
		byte tmp;
			
		for( int i = 0; i < input.length; i++ ) {
			x = (x+1) & 0xff;
			y = ( (state[x] & 0xff) + y ) & 0xff;
			tmp = state[x];
			state[x] = state[y];
			state[y] = tmp;
			xorIndex = ( (state[x]&0xff) + (state[y]&0xff) ) & 0xff;
			result[i] = (byte)(state[xorIndex] ^ input[i]);
		}
		return result;
	}
}
