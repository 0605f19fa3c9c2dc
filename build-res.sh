#!/usr/bin/env bash
# Run by the build (generate-sources). Unpacks the AARs that Maven copied to target/aars: their classes go
# to target/classes (Maven puts no AAR on a class path); their res/ join the app's in one aapt call that
# makes R for the app and each library and the resources file (aapt/resources.ap_) Robolectric reads.
# Arguments: framework-res.apk, the build directory.
set -e
cd "$(dirname "$0")"
out=$2/aapt
rm -rf $out; mkdir -p $out/gen $2/classes
res=(-S src/main/res); pkgs=()
for aar in "$2"/aars/*.aar; do
	d=$out/aar/$(basename "$aar" .aar)
	mkdir -p "$d"; unzip -qo "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2/classes"
	if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
		res+=(-S "$d/res")
		pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$1" -J $out/gen -F $out/resources.ap_
