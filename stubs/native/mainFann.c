/*
 * Stand-in for the app's own native library libmainFann.so, which ui/debug/TestNDKActivity loads
 * with System.loadLibrary("mainFann") when the class loads. Its one native method,
 * setPathToFilesFolder, is never called, so the library only has to load: it holds no functions.
 * The build (pom.xml) compiles it with gcc into target/native, which the tests have on
 * java.library.path.
 */
