/*
 * Service interface passed to createServiceApi by MeRepository; it declares no calls.
 */
package com.jalnenor.minmodule.api

interface MeApi {
}
