/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.velvinor.iyd.notes;

class Placeholder {
    Placeholder() {
    }
}
