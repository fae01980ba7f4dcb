/*
 * Declares an empty class with no properties, methods or constructor parameters.
 */
package com.jalnenor.devicemodule.Bean

class TestBean
