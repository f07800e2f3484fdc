package lookmodel

/** The launcher's look item, one type with model.PellaLia. */
typealias PellaLia = model.PellaLia
