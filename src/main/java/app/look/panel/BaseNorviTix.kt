/*
 * The base of the live camera's look pages (the NFT page among them) under its callers' name: the
 * looks paging panel.
 */
package app.look.panel

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging.LooksPagingPanel

typealias BaseNorviTix = LooksPagingPanel
