/*
 * Maps a LineApiResponseCode ordinal to a number, where only SUCCESS reads 1 and every other code
 * reads 0.
 */
package jp.bralevio.android.core.base;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineSdkSwitchMap {
  public static final int[] $SwitchMap$com$linecorp$linesdk$LineApiResponseCode = new int[LineApiResponseCode.values().length];

  static {
    $SwitchMap$com$linecorp$linesdk$LineApiResponseCode[LineApiResponseCode.SUCCESS.ordinal()] = 1;
  }
}
