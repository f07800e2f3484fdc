/* One step of a template's process, under the name that the effect serializers import: processing.ProcessGenerator. */
package generator

typealias ProcessGenerator = processing.ProcessGenerator
