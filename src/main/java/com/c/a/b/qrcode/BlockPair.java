package com.c.a.b.qrcode;

/**
 * <p>Holds a block of data bytes together with its error correction bytes,
 * so that both can be kept together.</p>
 */
final class BlockPair {

	  private final byte[] dataBytes;
	  private final byte[] errorCorrectionBytes;

	  BlockPair(byte[] data, byte[] errorCorrection) {
	    dataBytes = data;
	    errorCorrectionBytes = errorCorrection;
	  }

	  public byte[] getDataBytes() {
	    return dataBytes;
	  }

	  public byte[] getErrorCorrectionBytes() {
	    return errorCorrectionBytes;
	  }

}
