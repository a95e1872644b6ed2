// Stand-in for the libffmpeg Android library: thrown when ffmpeg cannot be used on this device.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
