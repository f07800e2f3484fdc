package model

/** A look card of the launcher's look list: the same item as PellaLia. */
typealias LookItem = PellaLia
