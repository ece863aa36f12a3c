#!/usr/bin/env bash
# Starts an application of this project in an Eclipse workbench made of the bundles that
# `mvn package` gathered in runtime/target: the jars that are no bundles are wrapped with bnd,
# config.ini lists every bundle, and the Equinox launcher runs APPLICATION-ID and exits with its
# exit code.
# Usage: runtime/launch.sh APPLICATION-ID [ARGUMENTS...]
set -euo pipefail
T="$(cd "$(dirname "$0")" && pwd)/target"
P="$T/plugins"
W="$T/wrapped"
APP="$1"; shift

# wrap NAME PROPERTIES JAR...: one bundle in $W made of the classes of the JARs
wrap() {
	local name="$1" properties="$2"; shift 2
	local dir="$T/merge/$name"
	rm -rf "$dir" && mkdir -p "$dir/classes" "$W"
	for jar in "$@"; do (cd "$dir/classes" && unzip -qo "$jar" -x 'META-INF/*'); done
	(cd "$dir/classes" && jar cf "$dir/$name.jar" .)
	printf '%b' "$properties" > "$dir/$name.bnd"
	java -jar "$T/tools/biz.aQute.bnd.jar" wrap -f -p "$dir/$name.bnd" -o "$W/$name.jar" "$dir/$name.jar"
}
if [ ! -d "$W" ] || [ "$P" -nt "$W" ]; then
	rm -rf "$W"
	OPTIONAL='Import-Package: *;resolution:=optional\n'
	wrap org.apache.batik.css "Bundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.17.0\nExport-Package: org.apache.batik.*;version=1.17.0\n$OPTIONAL" \
		"$P"/batik-css-*.jar "$P"/batik-util-*.jar "$P"/batik-i18n-*.jar "$P"/batik-constants-*.jar
	wrap org.w3c.css.sac "Bundle-SymbolicName: org.w3c.css.sac\nBundle-Version: 1.3.0\nExport-Package: org.w3c.css.sac.*;version=1.3.0,org.w3c.dom.smil;version=1.3.0,org.w3c.dom.svg;version=1.3.0\n$OPTIONAL" \
		"$P"/xml-apis-ext-*.jar
	wrap org.apache.commons.jxpath "Bundle-SymbolicName: org.apache.commons.jxpath\nBundle-Version: 1.3.0\nExport-Package: org.apache.commons.jxpath.*;version=1.3\n$OPTIONAL" \
		"$P"/commons-jxpath-*.jar
	wrap org.junit "Bundle-SymbolicName: org.junit\nBundle-Version: 4.13.2\nExport-Package: org.junit.*;version=4.13.2,junit.*;version=4.13.2,org.hamcrest.*;version=1.3\n$OPTIONAL" \
		"$P"/junit-*.jar "$P"/hamcrest-core-*.jar
fi

# config.ini: every bundle of $P and $W but the framework, the jars that are no bundles and the
# re-wrapped jxpath; the runtime's core bundles start early
mkdir -p "$T/configuration"
bundles=""
for jar in "$P"/*.jar "$W"/*.jar; do
	bsn=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' || true)
	case "$jar" in */org.eclipse.osgi-*|*/plugins/commons-jxpath-*) continue;; esac
	[ -n "$bsn" ] || continue
	case "$bsn" in
		org.apache.felix.scr) start="@1:start";;
		org.eclipse.equinox.common|org.eclipse.equinox.event) start="@2:start";;
		org.eclipse.core.runtime) start="@start";;
		*) start="";;
	esac
	bundles="$bundles,reference:file:$jar$start"
done
cat > "$T/configuration/config.ini" <<INI
osgi.framework=file:$(ls "$P"/org.eclipse.osgi-*.jar)
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
osgi.noShutdown=false
INI

rm -rf "$T/workspace"
echo "Starting $APP in Equinox with $(echo "$bundles" | tr ',' '\n' | grep -c jar) bundles"
exec java -jar "$T/tools/org.eclipse.equinox.launcher.jar" -install "$T" -configuration "$T/configuration" \
	-data "$T/workspace" -clean -nosplash -consoleLog -application "$APP" "$@"
