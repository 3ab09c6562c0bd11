/*
 * Picks between Glide and Coil as the image loading library.
 */
package ir.jallavan.services.util.view

enum class ImageLoaderSource {
    GLIDE,
    COIL,
}
