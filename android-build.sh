#!/bin/sh
# Called by the build (pom.xml, phase generate-sources) with the build folder and the JDK's home:
# unpacks the AARs, compiles the resources with Debian's aapt into R and the resource table that
# Robolectric reads, and builds the stand-in of the native library "vlcl" (stubs/vlcl).
set -e
target=$1
javahome=$2
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r" "$target/native" "$target/test-classes/com/android/tools"
res=""
packages="com.fof.android.vlcplayer"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.evrevan.customers2.rebrands
PROPS
gcc -shared -fPIC -I"$javahome/include" -I"$javahome/include/linux" \
  -o "$target/native/libvlcl.so" stubs/vlcl/vlcl.c
