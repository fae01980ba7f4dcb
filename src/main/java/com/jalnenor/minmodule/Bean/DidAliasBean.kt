/*
 * Mutable holder of a did and an alias, both set at construction.
 */
package com.jalnenor.minmodule.Bean

class DidAliasBean (did:String,alias:String){
    var did: String = did
    var alias: String = alias
}
