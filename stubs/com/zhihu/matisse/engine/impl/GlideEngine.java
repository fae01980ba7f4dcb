// Stand-in for the Matisse library (com.zhihu.matisse): its Glide image engine. The system picker
// that this stand-in opens draws its own thumbnails, so nothing is loaded through it.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
