package com.c.a.b.qrcode;

import com.google.zxing.qrcode.encoder.QRCode;

/**
 * <p>Utility methods for detecting various bad patterns in the data and computing a cost
 * function for them per the standard specification.</p>
 */
final class MaskUtil {

  /**
   * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color and
   * give penalty to them. Example: 00000 or 11111.
   */

  static int penaltyRule1(ByteMatrix array) {
    return penaltyRule1Line(array, true) + penaltyRule1Line(array, false);
  }

  private static int penaltyRule1Line(ByteMatrix array, boolean isHorizontal) {
    int penalty = 0;
    byte iLimit = -1;
    int iN1 = isHorizontal ? array.getHeight() : array.getWidth();
    int iN2 = isHorizontal ? array.getWidth() : array.getHeight();
    byte[][] bytesArray = array.getArray();

    for (int i1 = 0; i1 < iN1; i1++) {
      int iCount = 0;
      for (int i2 = 0; i2 < iN2; i2++) {
        byte im = isHorizontal ? bytesArray[i1][i2] : bytesArray[i2][i1];
        if (im == iLimit) {
          iCount++;
          if (iCount == 5) {
            penalty += 3;
          } else if (iCount > 5) {
            penalty++;
          }
        } else {
          iCount = 1;
          iLimit = im;
        }
      }
    }
    return penalty;
  }
  
  static boolean isMaskedBit(final int iMask, int x, int y) {
    int iMod = -1;
    if (QRCode.isValidMaskPattern(iMask)) {
      switch (iMask) {
      case 0:
        iMod = (y + x) & 1;
        break;
      case 1:
        iMod = y & 1;
        break;
      case 2:
        iMod = x % 3;
        break;
      case 3:
        iMod = (y + x) % 3;
        break;
      case 4:
        iMod = ((y >>> 1) + (x / 3)) & 1;
        break;
      case 5:
        {
          final int temp = y * x;
          iMod = (temp & 1) + (temp % 3);
        }
        break;
      case 6:
        {
          final int temp = y * x;
          iMod = (((temp & 1) + temp % 3) & 1);
        }
        break;
      case 7:
        iMod = (((y * x) % 3) + ((y + x) & 1)) & 1;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + iMask);
      }
    } else {
      throw new IllegalArgumentException("Invalid mask pattern");
    }
    return (iMod == 0);
  }


  /**
   * Apply mask penalty rule 2 and return the penalty. Find 2x2 blocks with the same color and give
   * penalty to them. This is actually equivalent to the spec's rule, which is to find MxN blocks and give a
   * penalty proportional to (M-1)x(N-1), because this is the number of 2x2 blocks inside such a block.
   */
  static int penaltyRule2(ByteMatrix array) {
    byte[][] bytesArray = array.getArray();
    int iWidth = array.getWidth();
    int iHeight = array.getHeight();
    int iPenalty = 0;
    for (int y = 0; y < iHeight - 1; ++y) {
      for (int x = 0; x < iWidth - 1; ++x) {
        byte val = bytesArray[y][x];
        if (val == bytesArray[y][x + 1] && val == bytesArray[y + 1][x] && val == bytesArray[y + 1][x + 1]) {
          iPenalty += 3;
        }
      }
    }
    return iPenalty;
  }

  /**
   * Apply mask penalty rule 3 and return the penalty. Finds the pattern 1011101 in rows and columns
   * with four light cells directly before or after it.
   */
  static int penaltyRule3(ByteMatrix array) {
    byte[][] bytesArray = array.getArray();
    int iWidth = array.getWidth();
    int iHeight = array.getHeight();
    int iPenalty = 0;
    for (int y = 0; y < iHeight; ++y) {
      for (int x = 0; x < iWidth; ++x) {
        if (x + 6 < iWidth && bytesArray[y][x]==1 && bytesArray[y][x+1]==0 && bytesArray[y][x+2]==1 && bytesArray[y][x+3] == 1 && bytesArray[y][x+4] == 1 && bytesArray[y][x+5] == 0 && bytesArray[y][x+6] == 1
        	  && ( (x + 10 < iWidth && bytesArray[y][x+7] == 0 && bytesArray[y][x+8] == 0 && bytesArray[y][x+9] == 0 && bytesArray[y][x+10] == 0) 
        		  || (x - 4 >= 0 && bytesArray[y][x-1] == 0 && bytesArray[y][x-2] == 0 && bytesArray[y][x-3] == 0 && bytesArray[y][x-4] == 0)
               ) ) {
        	iPenalty += 40;
        }
        if (y + 6 < iHeight && bytesArray[y][x]==1 && bytesArray[y+1][x]==0 && bytesArray[y+2][x]==1 && bytesArray[y+3][x] == 1 && bytesArray[y+4][x] == 1 && bytesArray[y+5][x] == 0 && bytesArray[y+6][x] == 1
          	  && ( (y + 10 < iHeight && bytesArray[y+7][x] == 0 && bytesArray[y+8][x] == 0 && bytesArray[y+9][x] == 0 && bytesArray[y+10][x] == 0) 
          		  || (y - 4 >= 0 && bytesArray[y-1][x] == 0 && bytesArray[y-2][x] == 0 && bytesArray[y-3][x] == 0 && bytesArray[y-4][x] == 0)
                 ) ) {
          	iPenalty += 40;
        }
        
      }
    }
    return iPenalty;
  }

  
  /**
   * Apply mask penalty rule 4 and return the penalty. Calculate the ratio of dark cells and give penalty if the ratio is far from 50%. 
   * It gives 10 penalty for 5% distance. 
   */
  static int penaltyRule4(ByteMatrix array) {
    byte[][] aInt = array.getArray();
    int iWidth = array.getWidth();
    int iHeight = array.getHeight();
    int iDark = 0;
    for (int y = 0; y < iHeight; ++y) {
      for (int x = 0; x < iWidth; ++x) {
        if (aInt[y][x]==1 ) {
          iDark++;
        }
      }
    }
    int iTotal = array.getHeight()*array.getWidth();
    double iPercent = (double)iDark/iTotal;
    iPercent *= 100;
    iPercent -= 50.0;
    iPercent = Math.abs(iPercent);
    iPercent = iPercent/5;
    int iPercentInt = (int)iPercent;
    return iPercentInt * 10;
  }
}
