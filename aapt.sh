#!/usr/bin/env bash
# Does what the Android build would do before javac: unpacks each AAR that Maven copied to
# target/aar-files, puts its classes into target/classes, and runs aapt once over the app's and the
# libraries' resources. aapt writes R.java for the app, for projectmate and for every library
# package (same ids), and the resource package that Robolectric loads (target/app.ap_).
set -e
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=(developer.mokadim.projectmate)
for aar in $t/aar-files/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    # exit code 11: an empty classes.jar, as support-v4's
    unzip -qo "$d/classes.jar" -d $t/classes || [ $? = 11 ]
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/app.ap_
