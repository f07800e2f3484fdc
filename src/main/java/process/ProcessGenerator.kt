/* One step of a template's process, under the name that the factories import: processing.ProcessGenerator. */
package process

typealias ProcessGenerator = processing.ProcessGenerator
