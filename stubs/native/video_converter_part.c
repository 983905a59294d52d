/*
 * Stand-in for the ffmpeg parts that VideoConvertService loads before its converter (vautil,
 * auresample, vacodec, vaformat, viscale, postproc, vafilter; prebuilt, not served). The
 * converter stand-in needs none of their code, so each library is built from this empty unit.
 */
typedef int video_converter_part_unused;
