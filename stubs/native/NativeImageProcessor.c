/*
 * Host stand-in for the photo filter library's native part, NativeImageProcessor. The editor
 * loads it by name in a static block; the stand-in filters in stubs/java do their pixel work in
 * Java, so this library only has to exist and load.
 */
int native_image_processor_stand_in(void) {
    return 0;
}
