/*
 * Mutable holder for one recipe entry, where text fields start null, id at 0 and isFavorite false.
 */
package com.norrotra.popsiclerecipes.model

class ListItem {
    var id: Int = 0
    var name: String? = null
    var type: String? = null
    var need: String? = null
    var prepare: String? = null
    var imageUrl: String? = null
    var isFavorite: Boolean = false

    constructor()

    /**
     * Fills only the five text fields, so id and isFavorite keep their defaults.
     */
    constructor(name: String, type: String, need: String, prepare: String, imageUrl: String) {
        this.name = name
        this.type = type
        this.need = need
        this.prepare = prepare
        this.imageUrl = imageUrl
    }
}
